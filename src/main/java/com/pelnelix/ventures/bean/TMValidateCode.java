package com.pelnelix.ventures.bean;

import com.pelnelix.ventures.api.TMResponse;

/**
 * The server's answer to a request for an SMS code.
 */
public class TMValidateCode extends TMResponse {
}
