/*
 * Sends an Mtop request, described either by a request config or by a data object, and reports
 * each outcome to a listener.
 */
package com.valravel.ebai.mtop;

import com.valravel.ebai.mtop.entity.MtopRequestConfig;
import com.valravel.ebai.mtop.listener.IMtopListener;

import mtopsdk.mtop.domain.IMTOPDataObject;

public interface IMtopService {
    void sendRequest(MtopRequestConfig requestConfig, IMtopListener listener);
    void sendRequest(IMTOPDataObject dataObject,IMtopListener listener);
}
