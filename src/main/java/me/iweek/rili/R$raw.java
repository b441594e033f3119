/*
 * Three raw resource ids in name order, all under 0x7f0e.
 */
package me.iweek.rili;

public final class R$raw {
	public static final int keep = 0x7f0e0000;
	public static final int remindalarm1 = 0x7f0e0001;
	public static final int zeus_keep_res_live = 0x7f0e0002;
}
