package com.soltelor.milemex.model;

import java.io.Serializable;

/**
 * Temporary OSS credentials that login may carry; the app reads none of them.
 */
public class STSCredentials implements Serializable {
}
