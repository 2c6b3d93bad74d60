/*
 * Serializable value holder that pairs a referenced message's content type with its simple
 * content; fields are public and also exposed through getters.
 */
package com.alibaba.dingpaas.aim;

import java.io.Serializable;

/**
* Reference content.
*/
public final class AIMMsgReferenceContent implements Serializable
{
    private static final long serialVersionUID = 5046269183712934744L;

    /**
     * Content type of the referenced message.
     */
    public AIMMsgContentType contentType=AIMMsgContentType.CONTENT_TYPE_UNKNOW;

    /**
     * Content of the referenced message.
     */
    public AIMMsgSimpleContent content ;

    public AIMMsgReferenceContent()
    {
    }

    public AIMMsgReferenceContent(
        AIMMsgContentType contentType,
        AIMMsgSimpleContent content)
    {
        // A null contentType is ignored, so this constructor keeps the CONTENT_TYPE_UNKNOW default
        // rather than storing null; content is stored as given, null included.
        if(contentType!=null)this.contentType=contentType;
        this.content = content;
    }

    public AIMMsgContentType getContentType()
    {
        return this.contentType;
    }

    public AIMMsgSimpleContent getContent()
    {
        return this.content;
    }

    @Override
    public String toString()
    {
        return "AIMMsgReferenceContent" + "{" + "contentType" + "=" + this.contentType + "," + "content" + "=" + this.content + "}";
    }
}
