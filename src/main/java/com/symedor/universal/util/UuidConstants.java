package com.symedor.universal.util;

import java.util.UUID;

import com.symedor.util.project.session.KeyValue;

/**
 * UUID的常量Key
 */

public class UuidConstants extends KeyValue {

    /** 随机UUID key #1 ***/
    public final static String RANDOM_KEY_1 = UUID.randomUUID().toString();

    /** 随机UUID key #2 ***/
    public final static String RANDOM_KEY_2 = UUID.randomUUID().toString();

    /** 随机UUID key #3 ***/
    public final static String RANDOM_KEY_3 = UUID.randomUUID().toString();

    /** 随机UUID key #4 ***/
    public final static String RANDOM_KEY_4 = UUID.randomUUID().toString();

    /** 随机UUID key #5 ***/
    public final static String RANDOM_KEY_5 = UUID.randomUUID().toString();

    /** 随机UUID key #6 ***/
    public final static String RANDOM_KEY_6 = UUID.randomUUID().toString();

    /** 随机UUID key #7 ***/
    public final static String RANDOM_KEY_7 = UUID.randomUUID().toString();

    /** 随机UUID key #8 ***/
    public final static String RANDOM_KEY_8 = UUID.randomUUID().toString();

    /** 随机UUID key #9 ***/
    public final static String RANDOM_KEY_9 = UUID.randomUUID().toString();

    /** 随机UUID key #10 ***/
    public final static String RANDOM_KEY_10 = UUID.randomUUID().toString();

    /** 随机UUID key #11 ***/
    public final static String RANDOM_KEY_11 = UUID.randomUUID().toString();

    /** 随机UUID key #12 ***/
    public final static String RANDOM_KEY_12 = UUID.randomUUID().toString();

    /** 随机UUID key #13 ***/
    public final static String RANDOM_KEY_13 = UUID.randomUUID().toString();

    /** 随机UUID key #14 ***/
    public final static String RANDOM_KEY_14 = UUID.randomUUID().toString();

    /** 随机UUID key #15 ***/
    public final static String RANDOM_KEY_15 = UUID.randomUUID().toString();

    /** 随机UUID key #16 ***/
    public final static String RANDOM_KEY_16 = UUID.randomUUID().toString();

    /** 随机UUID key #17 ***/
    public final static String RANDOM_KEY_17 = UUID.randomUUID().toString();

    /** 随机UUID key #18 ***/
    public final static String RANDOM_KEY_18 = UUID.randomUUID().toString();

    /** 随机UUID key #19 ***/
    public final static String RANDOM_KEY_19 = UUID.randomUUID().toString();

    /** 随机UUID key #20 ***/
    public final static String RANDOM_KEY_20 = UUID.randomUUID().toString();


    /**
     * Constructors only pass through to KeyValue. The RANDOM_KEY constants above are created once,
     * when this class is first loaded, so they differ on every process start. Anything stored
     * under them cannot be found again after a restart, and they must not be persisted or shared
     * with a server as fixed keys.
     */
    public UuidConstants(String key) {
        super(key);
    }

    /**
     * Key and value are handed to KeyValue unchanged.
     */
    public UuidConstants(String key, Object value) {
        super(key, value);
    }
}
