/*
 * Holds preference key strings as private static fields. The first three, described by their own
 * comments, are the same literals JYOfferWall.setActivityName uses: 0x111159 for the service name,
 * 0x111160 for the list page and 0x111161 for the detail page. JYOfferWall writes these literals
 * directly rather than through these fields.
 */
package com.jy.func.core;

public final class KeyNames {
	/** 服务名称（Name of service） */
	private static String SERVICE_NAME_KEY = "0x111159";
	/** 列表页名称（Name of List page）*/
	private static String LIST_PAGE_KEY = "0x111160";
	/** 详情页名称（Name of Detail page）*/
	private static String DETAIL_PAGE_KEY = "0x111161";
	private static String KEY_162 = "0x111162";
	private static String KEY_163 = "0x111163";
	private static String KEY_164 = "0x111164";
	private static String KEY_165 = "0x111165";
	private static String KEY_170 = "0x111170";
	private static String KEY_171 = "0x111171";
	private static String KEY_172 = "0x111172";
	private static String KEY_173 = "0x111173";
	private static String KEY_174 = "0x111174";
	private static String KEY_175 = "0x111175";
	private static String KEY_176 = "0x111176";
	private static String KEY_177 = "0x111177";
	private static String KEY_178 = "0x111178";
	private static String KEY_190 = "0x111190";

	private static String KEY_191 = "0x111191";
	private static String KEY_192 = "0x111192";
}
