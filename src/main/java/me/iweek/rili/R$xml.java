/*
 * Twelve XML resource ids in name order, 0x7f120000 to 0x7f12000b; the shared 0x7f12 upper half
 * keeps them apart from the mipmap (0x7f0d) and raw (0x7f0e) ids.
 */
package me.iweek.rili;

public final class R$xml {
	public static final int analytics = 0x7f120000;
	public static final int backup_descriptor = 0x7f120001;
	public static final int bd_file_paths = 0x7f120002;
	public static final int calendar_widgets_provider = 0x7f120003;
	public static final int data_extraction_rules = 0x7f120004;
	public static final int file_paths = 0x7f120005;
	public static final int gdt_file_path = 0x7f120006;
	public static final int ksad_file_paths = 0x7f120007;
	public static final int pangle_file_paths = 0x7f120008;
	public static final int remind_widgets_provider = 0x7f120009;
	public static final int searchable = 0x7f12000a;
	public static final int wbsdk_filepaths = 0x7f12000b;
}
