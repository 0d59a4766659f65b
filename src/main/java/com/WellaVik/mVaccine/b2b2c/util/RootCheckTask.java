/*
 * Timer task that calls CommonUtil.stopRootingCheckThread when it fires, printing any exception so
 * it does not escape into the Timer thread; the constructor argument is ignored.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import java.util.TimerTask;

/**
 * 루팅 감지 스레드를 종료하는 타이머 작업.
 * 
 * @see TimerTask
 */
public final class RootCheckTask extends TimerTask {
	
	public RootCheckTask(ForegroundMonitorThread foregroundMonitorThread) {
	}

	@Override
	public void run() {
		try {
			if (Global.debug) {
				LogUtil.logVerbose("");
				LogUtil.logInfo("");
			}
			CommonUtil.stopRootingCheckThread();
			
		} catch (Exception e) {
				e.printStackTrace();
		}
	}
}
