/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as 32 lowercase hex characters.
 */
package pellevan.shared.core;

import okio.ByteString;

import pellevan.shared.common.Md5Generator;

public final class Md5StringGenerator implements Md5Generator {
    @Override // pellevan.shared.common.Md5Generator
    public final String generate(String str) {
        String strHex = ByteString.Companion.encodeUtf8(str).md5().hex();
        return strHex;
    }
}
