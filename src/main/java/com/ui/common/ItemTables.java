/*
 * Three static string tables, null until assigned; each row holds one item's strings.
 */
package com.ui.common;

/**
 * Item names by kind; [row][0] is the display name.
 */
public final class ItemTables {
	public static String[][] primaryEntries;
	public static String[][] secondaryEntries;
	public static String[][] tertiaryEntries;
}
