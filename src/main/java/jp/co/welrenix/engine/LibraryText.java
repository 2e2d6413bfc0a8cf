/*
 * Fetches text by id from BaseConfig's "library" table; the formatted variant passes that text
 * through Strings.format with the given arguments.
 */
package jp.co.welrenix.engine;

public class LibraryText
{
	public static String getText(String id)
	{
		return BaseConfig.getText(BaseConfig.getTable("library"), id);
	}

	public static String getFormattedText(String id, Object... args)
	{
		return Strings.format(BaseConfig.getText(BaseConfig.getTable("library"), id), args);
	}
}
