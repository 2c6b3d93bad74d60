/*
 * Computes extra request headers from an already built Mtop request.
 */
package com.valravel.ebai.mtop.header;

import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;

public interface IMtopHeaderProvider {
    Map<String,String> getHeaders(MtopRequest request);
}
