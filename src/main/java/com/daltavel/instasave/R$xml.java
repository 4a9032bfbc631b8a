package com.daltavel.instasave;

/**
 * Resource ids for XML resources, numbered like the strings but with type byte 0x12, in name order
 * starting at entry 0.
 */
public final class R$xml {
  public static final int bd_file_paths = 0x7f120000;

  public static final int csj_file_paths = 0x7f120001;

  public static final int file_paths = 0x7f120002;

  public static final int gdt_file_path = 0x7f120003;

  public static final int ksad_file_paths = 0x7f120004;

  public static final int mtg_provider_paths = 0x7f120005;

  /**
   * This is the only non-paths entry, at index 6.
   */
  public static final int network_security_config = 0x7f120006;

  public static final int tt_file_paths = 0x7f120007;

  private R$xml() {}
}
