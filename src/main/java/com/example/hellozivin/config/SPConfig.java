/*
 * Preference file names and keys: an account file with a token, and the online file holding
 * ConfigManager's three update flags.
 */
package com.example.hellozivin.config;

public class SPConfig {
	public static final String ACCOUNT_KEY = "mima_account";
	public static final String ACCOUNT_TOKEN = "token";
	
	public static final String ONLINE_KEY = "mima_online";
	public static final String ONLINE_ISUPDATE = "is_update_only_wifi";
	public static final String ONLINE_ISCHECK = "is_check";
	public static final String ONLINE_ISDERECT = "is_direct";
}
