package com.dalvatra.lib.util.limiter;

import com.dalvatra.lib.TestEnv;
import com.dalvatra.lib.util.callbacks.LimiterStrategy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FrequencyLimiterTest {

    private static LimiterStrategy strategy(final int count, final long period, final long punishTime) {
        return new LimiterStrategy() {
            @Override
            public int count() {
                return count;
            }

            @Override
            public long period() {
                return period;
            }

            @Override
            public long punishTime() {
                return punishTime;
            }

            @Override
            public String getStrategyKey() {
                return count + "/" + period;
            }
        };
    }

    @Before
    public void setUp() {
        TestEnv.init();
    }

    @Test
    public void freezesOnTheCountthRequestWithinThePeriod() {
        FrequencyLimiter limiter = FrequencyLimiter.getInstance("login");
        limiter.setStrategies(strategy(3, 60000, 5000));
        assertEquals(0, limiter.acquire());
        assertEquals(0, limiter.acquire());
        // tryAcquire is not recorded, so it never brings the freeze closer
        for (int i = 0; i < 5; i++) {
            assertEquals(0, limiter.tryAcquire());
        }
        assertEquals(5000, limiter.acquire());
        long remain = limiter.tryAcquire();
        assertTrue(remain > 0 && remain <= 5000);
    }

    @Test
    public void theFreezeHoldsAfterThePeriodHasPassed() throws Exception {
        FrequencyLimiter limiter = FrequencyLimiter.getInstance("pay");
        limiter.setStrategies(strategy(2, 2000, 60000));
        assertEquals(0, limiter.acquire());
        assertEquals(60000, limiter.acquire());
        Thread.sleep(2100);
        long remain = limiter.acquire();
        assertTrue(remain > 0 && remain < 60000);
    }

    @Test
    public void theFirstStrategyThatAsksForAWaitDecides() {
        FrequencyLimiter limiter = FrequencyLimiter.getInstance("sms");
        limiter.setStrategies(strategy(5, 60000, 9000), strategy(2, 60000, 3000));
        assertEquals(0, limiter.acquire());
        assertEquals(3000, limiter.acquire());
    }
}
