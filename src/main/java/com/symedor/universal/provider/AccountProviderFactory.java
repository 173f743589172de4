/*
 * Supplies the account provider, typed as IBaseProvider so callers depend only on that interface.
 */
package com.symedor.universal.provider;

import com.symedor.universal.provider.account.impl.AccountProvider;
import com.symedor.util.project.provider.IBaseProvider;

public class AccountProviderFactory {

    public static IBaseProvider create() {
        return new AccountProvider();
    }
}
