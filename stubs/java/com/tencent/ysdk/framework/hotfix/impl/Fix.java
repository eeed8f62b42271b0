// Stand-in for YSDK's hotfix class (com.tencent.ysdk.framework.hotfix): no patches are loaded, so every piece runs its own code.
package com.tencent.ysdk.framework.hotfix.impl;

public class Fix {
}
