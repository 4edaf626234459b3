// Stand-in for the MSA OAID SDK (a device identifier service of the phone makers, not served).
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
