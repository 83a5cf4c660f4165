package com.ralvitec.map.insight.bean

/** An agreement link from the backend: type 1 privacy policy, 2 user agreement. */
data class AgreementResponse(val protocolType: Int?, val protocolUrl: String?)
