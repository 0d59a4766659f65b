package com.kakao.kakaolink.v2;

/**
 * Stand-in for the Kakao SDK's KakaoLinkResponse (the Kakao SDK isn't served here): a link that was sent.
 */
public class KakaoLinkResponse {
}
