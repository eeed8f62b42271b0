// Stand-in for YSDK's memory-clean callback (com.tencent.ysdk.module.icon.impl.memclean).
package com.tencent.ysdk.module.icon.impl.memclean;

import java.util.ArrayList;

public interface MemCleanCallback {
    void onMemoryCleaned(long cleanedSize);

    void onCleanResult(ArrayList arrayList);
}
