/*
 * Orders details by state rank: the OPEN state first, then STANDBY, then CLOSED. Other states,
 * including a null state (treated as ""), keep plain case-insensitive alphabetical order among
 * themselves. Names break ties only when the two states are equal ignoring case.
 */
package com.ls.skiresort.comparator;

import com.ls.requests.vo.DetailVO;
import com.ls.skiresort.model.xml.getmap.StatusType;

import java.util.Comparator;

public class DetailComparator implements Comparator<DetailVO> {

	@Override
	public int compare(DetailVO lhs, DetailVO rhs) {
		int result = 1;
		String state0 = (lhs.getState() == null) ? "" : lhs
				.getState();
		String state1 = (rhs.getState() == null) ? "" : rhs
				.getState();
		result = state0.compareToIgnoreCase(state1);
		// Unequal states are ranked by checking lhs before rhs at each level. For example, CLOSED
		// against OPEN misses the lhs OPEN test, matches the rhs OPEN test and returns 1. Two
		// unlisted states such as "b" and "a" fall through and keep their alphabetical result.
		if (result != 0) {
			if (state0.equalsIgnoreCase(StatusType.OPEN.toString())) {
				result = -1;
				return result;
			}
			if (state1.equalsIgnoreCase(StatusType.OPEN.toString())) {
				result = 1;
				return result;
			}
			if (state0.equalsIgnoreCase(StatusType.STANDBY.toString())) {
				result = -1;
				return result;
			}
			if (state1.equalsIgnoreCase(StatusType.STANDBY.toString())) {
				result = 1;
				return result;
			}
			if (state0.equalsIgnoreCase(StatusType.CLOSED.toString())) {
				result = -1;
				return result;
			}
			if (state1.equalsIgnoreCase(StatusType.CLOSED.toString())) {
				result = 1;
				return result;
			}
		}
		String one = (lhs.getName() == null) ? "" : lhs.getName();
		String two = (rhs.getName() == null) ? "" : rhs.getName();
		// Reached with a non-zero result only for two unlisted states, which keep their state
		// order; a null name counts as "".
		if (result == 0) {
			result = one.compareToIgnoreCase(two);
		}
		return result;
	}

}
