package com.pelnelix.ventures.tools.encrypt;

/**
 * Whether the server asks for encrypted requests (the config's isSupportedEncryption).
 */
public class TMEncryptBean {

    public static boolean encrypt = false;
}
