package com.belnemex.sdk.net.model;

/**
 * No fields: any JSON parsed into this is dropped.
 */
public class DownLoadFragmentJBean {
}
