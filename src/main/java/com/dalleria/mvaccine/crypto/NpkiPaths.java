package com.dalleria.mvaccine.crypto;

public interface NpkiPaths {
    String YESSIGN_USER_DIR = "/sdcard/NPKI/yessign/USER";
    String CROSSCERT_DIR = "/sdcard/NPKI/CrossCert";
    String NPKI_DIR = "/sdcard/NPKI";
    String BLANK_D = "";
    String TRADESIGN_DIR = "/sdcard/NPKI/TradeSign";
    String KICA_USER_DIR = "/sdcard/NPKI/KICA/USER";
    String KISA_NAME = "KISA";
    String USER_NAME = "USER";
    String KISA_DIR = "/sdcard/NPKI/KISA";
    String KICA_NAME = "KICA";
    String CROSSCERT_NAME = "CrossCert";
    String YESSIGN_NAME = "yessign";
    String BLANK_M = "";
    String BLANK_N = "";
    String NPKI_YESSIGN_PATH = "NPKI/yessign";
    String BLANK_A = "";
    String TRADESIGN_USER_DIR = "/sdcard/NPKI/TradeSign/USER";
    String SIGNKOREA_NAME = "SignKorea";
    String CROSSCERT_USER_DIR = "/sdcard/NPKI/CrossCert/USER";
    String SIGNKOREA_USER_DIR = "/sdcard/NPKI/SignKorea/USER";
    String NPKI_TRADESIGN_PATH = "NPKI/TradeSign";
    String TRADESIGN_NAME = "TradeSign";
    String NCASIGN_USER_DIR = "/sdcard/NPKI/NCASign/USER";
    String BLANK_H = "";
    String NPKI_CROSSCERT_PATH = "NPKI/CrossCert";
    String SIGNKOREA_DIR = "/sdcard/NPKI/SignKorea";
    String YESSIGN_DIR = "/sdcard/NPKI/yessign";
    String NPKI_SIGNKOREA_PATH = "NPKI/SignKorea";
    String KICA_DIR = "/sdcard/NPKI/KICA";
    String BLANK_V = "";
}
