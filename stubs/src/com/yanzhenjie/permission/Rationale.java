// Stand-in for AndPermission's Rationale: after explaining, go on asking (resume) or give up (cancel).
package com.yanzhenjie.permission;

public interface Rationale {

    void resume();

    void cancel();
}
