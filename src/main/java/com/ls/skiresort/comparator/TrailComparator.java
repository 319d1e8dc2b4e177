/*
 * Sorts trails using the same OPEN, STANDBY, CLOSED state ranking as DetailComparator. Ties are
 * broken by difficulty and then by case-insensitive name. Every element compared must be a
 * TrailDetailVO, or the casts below throw ClassCastException.
 */
package com.ls.skiresort.comparator;

import com.ls.requests.vo.DetailVO;
import com.ls.requests.vo.TrailDetailVO;
import com.ls.skiresort.model.xml.getmap.StatusType;

import java.util.Comparator;

public class TrailComparator implements Comparator<DetailVO> {

	@Override
	public int compare(DetailVO lhsDetail, DetailVO rhsDetail) {
		int result = 1;
		TrailDetailVO lhs = (TrailDetailVO) lhsDetail;
		TrailDetailVO rhs = (TrailDetailVO) rhsDetail;
		String state0 = (lhs.getState() == null) ? ""
				: lhs.getState();
		String state1 = (rhs.getState() == null) ? ""
				: rhs.getState();
		result = state0.compareToIgnoreCase(state1);
		if (result != 0) {
		// The state checks run lhs before rhs at each level, so exactly one of a mismatched pair
		// decides the order. Two unlisted states keep their alphabetical order and skip the
		// difficulty and name checks.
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
		if (result == 0) {
			// Runs only for states equal ignoring case; both difficulties must be non-null here,
			// since compareTo is called on lhs's value with rhs's value as the argument.
			result = lhs.getDifficulty().compareTo(rhs.getDifficulty());
		}
		if (result == 0) {
			// Null names count as "", so they sort before any named trail with the same state and
			// difficulty.
			String one = (lhs.getName() == null) ? ""
					: lhs.getName();
			String two = (rhs.getName() == null) ? ""
					: rhs.getName();
			result = one.compareToIgnoreCase(two);
		}
		return result;
	}

}
