package com.swrve.unity.swrvesdkpushsupport;

public final class R {
    public final static class integer {
        public static final int swrve_push_service_default_job_id = 0x7f0d000b;
    }
}
