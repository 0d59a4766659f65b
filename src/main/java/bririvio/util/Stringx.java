/*
 * Fills placeholders in templates. The String merge uses "{}" placeholders. The StringBuilder
 * merge calls isSimpleFormat, sends templates whose only codes are "%s" to mergeFast's plain text
 * replacement, and sends the rest to mergeSlow, which uses String.format. The String overloads of
 * mergeFast and mergeSlow wrap the input in a StringBuilder and convert the result back.
 */
package bririvio.util;

public class Stringx {

	
	/**
	 * A '%' as the last character makes charAt throw, which gives false. "100%%" also gives false,
	 * so escaped percents take the String.format path.
	 */
	public static boolean isSimpleFormat(StringBuilder source)
	{
		int l = source.length();
		boolean retVal = true;

		for (int idx=0; idx<l; idx++)
		{
			try
			{
				if (source.charAt(idx) == '%')
				{
					if (source.charAt(idx + 1) != 's')
					{
						retVal = false;
					}
				}
			}
			catch (Exception ex)
			{
				retVal = false;
				break;
			}
		}

		
		return retVal;
	}


	/**
	 * Each "{}" takes the next param, and null prints as "null". Extra params are ignored. Once
	 * the params run out, the rest of the template is copied as is: merge("{}-{}", 1) gives
	 * "1-{}".
	 */
	public static String merge(String source, Object ... param)
	{
		StringBuffer retVal = new StringBuffer();
		final String wild = "{}";
		int wildLength = 2;
		int l = source.length();
		int prevIdx = 0;
		int idx = 0;
		String sub = "";
		int paramIdx = 0;

		while(true)
		{
			idx = source.indexOf(wild, prevIdx);
			if (idx < 0)
			{
				sub = source.substring(prevIdx, l);
				retVal.append(sub);
				break;
			}

			sub = source.substring(prevIdx, idx);
			retVal.append(sub);
			if (paramIdx < param.length)
			{
				retVal.append(param[paramIdx]);
				prevIdx = idx + wildLength;
				paramIdx++;
			} else 
			{
				sub = source.substring(idx);
				retVal.append(sub);
				break;
			}

		}

		return retVal.toString();
	}



	public static StringBuilder merge(StringBuilder source, Object ... param)
	{
		StringBuilder retVal = null;

		if (isSimpleFormat(source))
		{
			retVal = mergeFast(source, param);
		}
		else
		{
			retVal = mergeSlow(source, param);
		}
		
		return retVal;
	}



	public static String mergeFast(String source, Object ... param) 
	{
		StringBuilder source2 = new StringBuilder(source);

		return mergeFast(source2, param).toString();
	}


	public static StringBuilder mergeFast(StringBuilder source, Object ... param) 
	{	
		StringBuilder retVal = new StringBuilder();
		final String wild = "%s";
		int wildLength = 2;
		String param_idx = null;

		if (param == null)
		{
			// A null param array returns the template unchanged.
			return retVal.append(source);
		}

        int l = source.length();
		int prevIdx = 0;
		int idx = 0;
		String sub = "";
		int paramIdx = 0;

		while(true)
		{
			idx = source.indexOf(wild, prevIdx);
			if (idx < 0)
			{
				sub = source.substring(prevIdx, l);
				retVal.append(sub);
				break;
			}

			if (paramIdx < param.length)
			{
				// A null argument prints as "null", the same as String.format's %s.
				param_idx = (param[paramIdx] != null ? param[paramIdx].toString() : "null");
				paramIdx++;
			} else 
			{
				// The remaining text is copied with its "%s" left in place: mergeFast("%s/%s",
				// "a") gives "a/%s".
				sub = source.substring(prevIdx, l);
				retVal.append(sub);
				break;
			}

			sub = source.substring(prevIdx, idx);
			retVal.append(sub);
			retVal.append(param_idx);
			prevIdx = idx + wildLength;
		}

		return retVal;
	}



	public static String mergeSlow(String source, Object ... param) 
	{
		StringBuilder source2 = new StringBuilder(source);

		return mergeSlow(source2, param).toString();
	}


	
	public static StringBuilder mergeSlow(StringBuilder source, Object ... param) 
	{	
		String retVal = null;

		// Uses the String.format rules, so a bad code or a missing argument throws
		// IllegalFormatException to the caller.
		retVal = String.format(source.toString(), param);
		return new StringBuilder(retVal);
	}
	




}
