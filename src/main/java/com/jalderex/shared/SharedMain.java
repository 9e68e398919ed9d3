package com.jalderex.shared;

/**
 * @brief Static library, entry point, other global good-stuff
 */
public class SharedMain
{
	/**
	 * Tag used by all log calls in this package, changed through setLogTag.
	 */
	static public String log_tag = "Shared";

	static public String setLogTag(String tag)
	{
		log_tag = tag;
		return (log_tag);
	}
} // class SharedMain
