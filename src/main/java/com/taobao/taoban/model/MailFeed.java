/*
 * Plain holder of string fields: subject, link, body, title, picture URL, SNS name and forwarded
 * body.
 */
package com.taobao.taoban.model;

/**
 *  天天秀商品model
 *
 */
public class MailFeed {
    public String subject;
    public String link;
    public String body;
    public String title;
    public String picUrl;
    public String snsName;
    public String forwardBody;
}
