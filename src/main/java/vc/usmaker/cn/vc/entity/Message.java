/*
 * Serializable message with read-only id_, title, content and timestamp strings; its name matches
 * android.os.Message, so a file using both needs a qualified name.
 */
package vc.usmaker.cn.vc.entity;

import java.io.Serializable;

/**
 * 消息
 */
public class Message implements Serializable {
    private String id_;
    private String title;
    private String content;
    private String timestamp;

    public String getId_() {
        return id_;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
