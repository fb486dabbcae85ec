// Stand-in for the Baidu OCR SDK's AccessToken (com.baidu.ocr.sdk.model): only named as a result type.
package com.baidu.ocr.sdk.model;

public class AccessToken {
}
