/*
 * Public data holder of four string fields with no behavior.
 */
package com.lormerex.issacweb;

public class Service {
	public String name;
	public String icon_url;
	public String service_url;
	public String sso_method;
}
