package com.lorsatix.mthink.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.spec.SecretKeySpec;

/**
 * Key material of the chat protocol: the AES key for ids and text sent over MQTT, and the key
 * under which a chat screen files a reader.
 */
public class ChatKeys {

    private static final String KEY_SEED = "chat-payload-key";

    private static SecretKeySpec chatKey;

    /**
     * 128-bit AES key: the first 16 bytes of the SHA-256 of the seed.
     */
    static synchronized SecretKeySpec chatKey() {
        if (chatKey == null) {
            try {
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(KEY_SEED.getBytes(StandardCharsets.UTF_8));
                chatKey = new SecretKeySpec(digest, 0, 16, "AES");
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
        return chatKey;
    }

    /**
     * A reader is filed under the id its read messages carry: the enciphered login name of the
     * client (see TaskExecutor.encrypt).
     */
    public static String readerKey(String clientId, String messageId) {
        return TaskExecutor.encrypt(clientId);
    }
}
