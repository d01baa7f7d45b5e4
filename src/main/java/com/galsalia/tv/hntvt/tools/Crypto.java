package com.galsalia.tv.hntvt.tools;

/** Only constructed (ServerAPI); no member is used. */
public class Crypto {
}
