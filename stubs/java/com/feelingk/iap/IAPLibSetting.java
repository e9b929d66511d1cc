// Stand-in for the T-store billing library's settings: the application id, the billing server's
// address and the listener that takes the answers.
package com.feelingk.iap;

public class IAPLibSetting
{
	public String AppID;
	public String BP_IP;
	public int BP_Port;
	public IAPLib.OnClientListener ClientListener;
}
