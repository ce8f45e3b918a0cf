/*
 * Builds a Markdown string by appending fragments to one StringBuilder through chained calls. Each
 * method returns the same instance, so fragments appear in call order, and toMarkdown returns the
 * text gathered so far.
 */
package com.velvavia.inspect.pojos.bean.ding;

import cn.hutool.core.util.StrUtil;

public class MarkDownBean {
    StringBuilder builder = new StringBuilder("");

    private MarkDownBean() {
    }
    public static MarkDownBean create(){
        return new MarkDownBean();
    }
    public MarkDownBean append(String content){
        builder.append(content);
        return this;
    }
    public MarkDownBean wrap(){
        // Two trailing spaces before the newline make a Markdown hard line break, and the two
        // spaces after it begin the next line.
        append("  \n  ");
        return this;
    }
    public MarkDownBean h1(String text){
        // No newline is added, so the heading text runs on until the caller calls wrap.
        return append("# ").append(text);
    }
    public MarkDownBean h2(String text){
        return append("## ").append(text);
    }
    public MarkDownBean h3(String text){
        return append("### ").append(text);
    }
    public MarkDownBean h4(String text){
        return append("#### ").append(text);
    }
    public MarkDownBean h5(String text){
        return append("##### ").append(text);
    }
    public MarkDownBean h6(String text){
        return append("###### ").append(text);
    }
    public MarkDownBean quote(){
        return append("> ");
    }
    public MarkDownBean bold(String text){
        // Null or empty text adds nothing, so no empty marker pair is written; bold also adds a
        // trailing space, but italic does not.
        if(StrUtil.isEmpty(text))return this;
        return append("**").append(text).append("** ");
    }
    public MarkDownBean italic(String text){
        if(StrUtil.isEmpty(text))return this;
        return append("*").append(text).append("*");
    }
    public String toMarkdown() {
        return builder.toString();
    }
}
