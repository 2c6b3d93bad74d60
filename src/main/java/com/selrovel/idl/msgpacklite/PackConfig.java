package com.selrovel.idl.msgpacklite;

/**
 * Global mutable flag read by the writer; controls whether Date values may be written.
 */
public final class PackConfig {

    /**
     * Whether Support write Date type.
     */
    public static boolean SupportWriteDate;

}
