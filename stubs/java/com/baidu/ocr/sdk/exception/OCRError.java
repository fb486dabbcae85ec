// Stand-in for the Baidu OCR SDK's OCRError (com.baidu.ocr.sdk.exception): an error with code and message.
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {

    private final int errorCode;

    public OCRError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
