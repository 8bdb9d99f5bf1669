/*
 * Custom permission name strings grouped in a nested permission class, following the layout of the
 * platform's Manifest.permission, so code can refer to these permissions by constant instead of
 * repeating the literals.
 */
package com.dortefen;

public final class Manifest {
	public static final class permission {
		public static final String norsafen = "getui.permission.GetuiService.com.norsafen";
		public static final String KW_SDK_BROADCAST = "com.norsafen.permission.KW_SDK_BROADCAST";

		public static final String ACCESS_LOGIN_STATE = "com.norsafen.permission.ACCESS_LOGIN_STATE";

		/* Push Service begin */
		public static final String PROCESS_PUSH_MSG = "com.norsafen.permission.PROCESS_PUSH_MSG";
		public static final String PUSH_PROVIDER = "com.norsafen.permission.PUSH_PROVIDER";
		public static final String PUSH_WRITE_PROVIDER = "com.norsafen.permission.PUSH_WRITE_PROVIDER";
		public static final String MIPUSH_RECEIVE = "com.norsafen.permission.MIPUSH_RECEIVE";
		/* Push Service end */
	}
}
