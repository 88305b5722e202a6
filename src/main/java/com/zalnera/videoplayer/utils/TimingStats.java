/*
 * Holds start and end timestamps for three phases, which callers set directly, and reports each
 * phase's length.
 */
package com.zalnera.videoplayer.utils;

public class TimingStats {
    public long phaseOneStart = 0;
    public long phaseOneEnd = 0;

    public long phaseTwoStart = 0;
    public long phaseTwoEnd = 0;

    public long phaseThreeStart = 0;
    public long phaseThreeEnd = 0;

    public long extra = 0;

    public TimingStats() {
        phaseOneStart = 0;
        phaseOneEnd = 0;

        phaseTwoStart = 0;
        phaseTwoEnd = 0;
    }

    /**
     * Returns 0 unless both ends are nonzero and the end comes after the start. Start 100 with end
     * 250 gives 150, while end 90 gives 0; the other phases follow the same rule.
     */
    public long phaseOneDuration() {
        if (phaseOneStart != 0 && phaseOneEnd != 0) {
            long result =  phaseOneEnd - phaseOneStart;

            if (result > 0) {
                return result;
            }
        }

        return 0;
    }

    public long phaseTwoDuration() {
        if (phaseTwoStart != 0 && phaseTwoEnd != 0) {
            long result =  phaseTwoEnd - phaseTwoStart;

            if (result > 0) {
                return result;
            }
        }

        return 0;
    }

    public long phaseThreeDuration() {
        if (phaseThreeStart != 0 && phaseThreeEnd != 0) {
            long result =  phaseThreeEnd - phaseThreeStart;

            if (result > 0) {
                return result;
            }
        }

        return 0;
    }

}
