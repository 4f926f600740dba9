/*
 * Maps fixed English UI texts to enum constants and back. Each constant stores its text as a
 * server key, and a static map keyed by that text lets fromServerKey and contains find a constant
 * from a text. Lookups are exact and case-sensitive: "login" finds nothing, while "Login" returns
 * the login constant.
 */
package com.ixmelia.model;

import java.util.HashMap;
import java.util.Map;

public enum StringResources {

	user_name("User name"),
	login("Login"),
	password("Password"),
	connection("Connection"),
	preferences("Preferences"),
	test("Test"),
	fetch_user_pref("Fetch user pref."),
	refresh_user_preferences("Refresh user preferences"),
	search("Search"),
	logoff("Logoff"),
	language("Language"),
	filter("Filter"),
	back("Back"),
	loading("Loading"),
	select("Select"),
	details("Details"),
	settings("Settings"),
	error("Error"),
	cancel("Cancel"),
	start_scanning("Start scanning"),
	save("Save"),
	options("Options"),
	start("Start"),
	host("Host"),
	port("Port"),
	service("Service"),
	timeout_sec("Timeout (sec.)"),
	data_on_the_screen_changed_prompt("The data on the screen has been changed. Do you want to save the data?"),
	connection_established("Connection established"),
	connection_error("Connection error"),
	pull_up_to_load_more("Pull up to load more"),
	release_to_load_more("Release to load more"),
	pull_down_to_refresh("Pull down to refresh"),
	release_to_refresh("Release to refresh"),
	done("Done"),
	notdone("Not done"),
	scan("Scan"),
	next("Next"),
	previous("Previous"),
	yes("Yes"),
	no("No"),
	device_id("Device id"),
	release("Release"),
	cache("Cache"),
	sync("Sync"),
	release_all("Release all"),
	cache_all("Cache all"),
	sync_all("Sync all"),
	new_wo("New WO"),
	finish("Finish"),
	reopen("Reopen"),
	none("None&gt;"),
	inspection_rounds("Inspection rounds"),
	inspection_activities("Inspection activities"),
	warning("Warning"),
	lower_limit_exceeded("Lower limit exceeded!"),
	upper_limit_exceeded("Upper limit exceeded!"),
	trend_limit_exceeded("Trend limit exceeded!"),
	please_verify_measurement("Please verify measurement"),
	lower_limit("Lower limit"),
	upper_limit("Upper limit"),
	trend_limit("Trend limit"),
	download("Download"),
	download_all("Download all"),
	save_password("Save password"),
	hours("Hours"),
	minutes("Minutes"),
	ok("OK"),
	incorrect_userid_or_password("Incorrect userid or password!"),
	delete("Delete"),
	confirm_finish_registration("Confirm finish registration"),
	reading_is_less("Reading is less than last reading!"),
	wsa("WSA"),
	namespace("Namespace"),
	https("HTTPS");

	private String							key;
	private static final Map<String, StringResources>	map	= new HashMap<String, StringResources>();

	static {
		for (StringResources resource : StringResources.values())
			map.put(resource.key, resource);
	}


	private StringResources(String key) {

		this.key = key;
	}

	/**
	 * Returns the English text given at construction, which is also the map key.
	 */
	public String toServerKey() {

		return key;
	}

	public static StringResources fromServerKey(String serverKey) {

		// Returns null for any text that is not in the map, including null.
		return map.get(serverKey);
	}

	/**
	 * Lets callers test a text before calling fromServerKey, since that method returns null on a
	 * miss.
	 */
	public static boolean contains(String serverKey) {

		return map.containsKey(serverKey);
	}
}
