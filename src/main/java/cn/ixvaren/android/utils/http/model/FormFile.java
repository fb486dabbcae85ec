package cn.ixvaren.android.utils.http.model;

/**
 * A file to upload as a form part. Only named in BaseSCPayBiz.upload's signature; nothing in this
 * program uploads, so it holds nothing yet.
 */
public class FormFile {
}
