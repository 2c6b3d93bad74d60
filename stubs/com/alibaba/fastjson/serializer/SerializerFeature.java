// Stand-in for fastjson's SerializerFeature (outside code that is not fetched here): the features
// that the app's calls pass.
package com.alibaba.fastjson.serializer;

public enum SerializerFeature {
    PrettyFormat,
    WriteMapNullValue
}
