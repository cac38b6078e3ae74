package com.ironsource.adqualitysdk.sdk.core;

import android.text.TextUtils;

import com.ironsource.adqualitysdk.sdk.StringFog;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class TokenCipher {

    static {
        // Decoded value is not used.
        StringFog.decrypt("mOOyaigJiLyS9P1PPiOrj9HYjkU+NbKsl+SuZxoSkrw=\n", "8ZHdBHtm/c4=\n");
    }

    public static final String charset = StringFog.decrypt(
            "E1X6wTA=\n",
            "RgG87AhoLds=\n"
    );

    static {
        // Decoded value is not used.
        StringFog.decrypt("SGFhytnceb5QYmXT1LoE21pqcNzV2xyuWmAJ39M=\n", "GCMknZCIMe0=\n");
    }

     public static final String transformation = StringFog.decrypt(
             "xlNDF+/f2g3XXVNrmc34RuN/fl8=\n",
             "hxYQOKydmSI=\n"
    );
    public static final String prefix = StringFog.decrypt(
            "/B7c9nF8T1/zEJ+6a39MW/EWn612ekwc3jTil2B1VUH8EMW3cD4RTg==\n",
            "n3Gx2AITIDI=\n"
    );

    public static final byte[] iv = {16, 74, 71, -80, 32, 101, -47, 72, 117, -14, 0, -29, 70, 65, -12, 74};
    public final SecretKeySpec key;
    public Cipher encryptCipher;
    public Cipher decryptCipher;

    public TokenCipher(final byte[] salt, final String password, final String email, final String gpId) {
        byte[] keyRaw;
        try {
            PBEKeySpec keySpec = new PBEKeySpec(
                    (password + email + gpId).toCharArray(),
                    salt,
                    1024,
                    256
            );
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(
                    StringFog.decrypt(
                    "Zs7u9Sl9NPd+zersJBtJknTF/+MlelHndM+G4CM=\n",
                    "NoyromApfKQ=\n"
            ));
            keyRaw = keyFactory.generateSecret(keySpec).getEncoded();
        } catch (GeneralSecurityException e) {
            // Read but not used.
            final String value = Constants.value;
            Logger.log(
                    StringFog.decrypt(
                    "z0tQI0YQ91XXQXcTckPVcfBhZw==\n",
                    "hA4VdQcwthA=\n"
            ),
                    StringFog.decrypt(
                            "zZlB+zCKphu9ikC5OIapDfCbT+04iqYHvY9L7ziLr0y9v1zgOIatQvmCSP80mq8M6ctP6SGapQP+\ngwA=\n",
                            "nesumVHoymI=\n"
                    )
            );
            MessageDigest sha;
            try {
                sha = MessageDigest.getInstance(StringFog.decrypt("uuPz\n","96fGEEJ+LfE=\n"));
                for (char c : (password + email + gpId).toCharArray()) sha.update((byte) c);
            } catch (NoSuchAlgorithmException e1) {
                throw new RuntimeException(
                        StringFog.decrypt(
                        "ziOr+fst5EriI6vx5SvuB+IjqQ==\n",
                        "h03dmJdEgGo=\n"
                ), e1);
            }
            keyRaw = sha.digest();
        }
        key = new SecretKeySpec(keyRaw, StringFog.decrypt("/Gad\n","vSPOHbd8DzQ=\n"));
        initCiphers();
    }

    public final void initCiphers() {
        try {
            encryptCipher = Cipher.getInstance(transformation);
            encryptCipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));

            decryptCipher = Cipher.getInstance(transformation);
            decryptCipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(StringFog.decrypt(
                    "2g1GC5KZKiP2DUYDjJ8gbvYNRErM\n",
                    "k2Mwav7wTgM=\n"
            ), e);
        }
    }

    public final synchronized String encrypt(final String plainText) {
        if (TextUtils.isEmpty(plainText))
            return plainText;

        String out;
        try {
            byte[] data = (prefix + plainText).getBytes(charset);
            byte[] written = encryptCipher.doFinal(data);
            out = Base64Codec.encode(written);
        } catch (final UnsupportedEncodingException e) {
            initCiphers();
            throw new RuntimeException(StringFog.decrypt(
                    "3+v8bxqYlpHz6/xnBJ6c3PPr/g==\n",
                    "loWKDnbx8rE=\n"
            ), e);
        } catch (GeneralSecurityException e) {
            initCiphers();
            throw new RuntimeException(StringFog.decrypt(
                    "a4K01ESWDTlHgrTcWpAHdEeCtg==\n",
                    "IuzCtSj/aRk=\n"
            ), e);
        }
        return out;
    }

    public final synchronized String decrypt(final String cipherText) throws CryptoException {

        if (TextUtils.isEmpty(cipherText))
            return null;

        String text;
        try {
            byte[] encoded = Base64Codec.decode(cipherText);
            byte[] decrypted = decryptCipher.doFinal(encoded);
            text = new String(decrypted, charset);

            if (text.indexOf(prefix) != 0) {
                throw new CryptoException(
                        StringFog.decrypt(
                                "02Ar1rpbvKX0cWrUsFzyr7stI9ypSPCi/yUu06tIvKTpJSHXpgCm\n",
                                "mwVKst8pnMs=\n"
                        ) + cipherText
                );
            }

            text = text.substring(prefix.length(), text.length());
        } catch (DecodeException e) {
            initCiphers();
            throw new CryptoException(
                    MessageBuilder.build(
                    "uQ==\n",
                    "g7AbSgpZ0YU=\n",
                    new StringBuilder().append(e.getMessage()),
                    cipherText)
            );
        } catch (IllegalBlockSizeException e) {
            initCiphers();
            throw new CryptoException(
                    MessageBuilder.build(
                    "0Q==\n",
                    "63fdqRQYj7M=\n",
                    new StringBuilder().append(e.getMessage()),
                    cipherText)
            );
        } catch (BadPaddingException e) {
            initCiphers();
            throw new CryptoException(
                    MessageBuilder.build(
                            "MQ==\n",
                            "C25OkCFTrgw=\n",
                            new StringBuilder().append(e.getMessage()),
                            cipherText)
            );
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(StringFog.decrypt(
                    "AK4gShftWi8sriBCCetQYiyuIg==\n",
                    "ScBWK3uEPg8=\n"
            ), e);
        }
        return text;
    }
}
