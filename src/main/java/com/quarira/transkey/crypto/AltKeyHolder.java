package com.quarira.transkey.crypto;

import com.quarira.transkey.RecycleUtils;
import com.quarira.transkey.KeyedDigest;

public class AltKeyHolder extends KeyHolder {
    @Override
    public String getProvider() {
        return RecycleUtils.decodeString("");
    }

    @Override
    public String getMacName() {
        return (KeyedDigest.decodeString(""));
    }

    @Override
    public CipherKeyBase newInstance() {
        return new AltKeyHolder();
    }
}
