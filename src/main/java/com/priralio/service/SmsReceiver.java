/*
 * Watches incoming SMS broadcasts and joins the parts of each message. When the body contains
 * either of two marker strings, it takes the first six digits and passes them to the running
 * MainActivity through setOnSmsCertiNo.
 */
package com.priralio.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.priralio.paynow.MainActivity;
import com.priralio.utils.Utils;

public class SmsReceiver extends BroadcastReceiver
{
	public interface onSmsReceiver
	{
		public void receiveSms(String smsNum);
	}

	public SmsReceiver()
	{
	}

	public void onReceive(Context context, Intent intent)
	{
		if(intent == null || intent.getAction() == null) return;
		
		try
		{
			if(intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED") )
			{
				StringBuilder sbOTP = new StringBuilder();
				String smsBody = "";
				SmsMessage[] message = Telephony.Sms.Intents.getMessagesFromIntent(intent);

				for(SmsMessage msg : message)
				{
					// A long message arrives as several parts, so the bodies are joined in order
					// before the marker search.
					smsBody += msg.getMessageBody();
				}
				String bodyMsg = "smsBody  :  " + smsBody;

				if(smsBody.contains("[Paynow]") || smsBody.contains("본인확인을 위해 인증번호"))
				{
					int nIndex = 0;
					// collect the first six digits of the message as the certification number
					for(int i = 0 ; i < smsBody.length() ; i++)
					{
						char one = smsBody.charAt(i);
						// 48..57 are '0'..'9'. Digits are taken from anywhere in the body, so
						// "[Paynow] 12 34-5678" yields "123456", and a body with fewer digits
						// yields a shorter code.
						if( one >= 48 && one <= 57)
						{
							nIndex++;
							sbOTP.append(one);
							if (nIndex == 6)
								break;
						}
					}

					// The code is delivered only when at least one digit was found and the static
					// context is set; the cast requires that context to be a MainActivity.
					if (!Utils.isEmpty(sbOTP.toString()) && MainActivity.mContext != null)
					{
						String logMsg = "- OK "+sbOTP.toString();
						((MainActivity)MainActivity.mContext).setOnSmsCertiNo(sbOTP.toString());
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
