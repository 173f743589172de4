/*
 * Returns a new ApiServiceImpl on every call, exposed only as the ApiService interface.
 */
package com.symedor.universal.provider;

import com.symedor.universal.provider.api.impl.ApiServiceImpl;
import com.symedor.universal.provider.api.ApiService;

public class ApiProviderFactory {

    public static ApiService create() {
        return new ApiServiceImpl();
    }
}
