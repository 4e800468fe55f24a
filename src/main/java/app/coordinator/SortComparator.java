package app.coordinator;

import app.data.dao.SetTimeEntity;

import kotlin.comparisons.ComparisonsKt;
import kotlin.text.StringsKt;

import java.util.Comparator;
import java.util.List;

/**
 * The mode picks one comparison; 1, set times by start hour, is the one the app uses.
 */
public final class SortComparator implements Comparator {
	public final int mode;

	@Override
	public final int compare(Object obj, Object obj2) {
		switch (this.mode) {
			case 1:
			default:
				// hours before noon count as past midnight and sort after later hours
				SetTimeEntity setTimeEntity = (SetTimeEntity) obj;
				// For example, "09:30" ranks as 33 and "23:00" as 23, so 23:00 sorts first. A time
				// with no colon ranks 0 and sorts ahead of all others. A non-numeric hour before a
				// colon ranks 24.
				List parts = StringsKt.split(setTimeEntity.startTime, new String[]{":"}, false, 0);
				Integer parsed = parts.size() >= 2 ? StringsKt.toIntOrNull((String) parts.get(0)) : null;
				int hour = parsed != null ? parsed : 0;
				int intValue = parts.size() >= 2 && hour < 12 ? hour + 24 : hour;
				SetTimeEntity setTimeEntity2 = (SetTimeEntity) obj2;
				List otherParts = StringsKt.split(setTimeEntity2.startTime, new String[]{":"}, false, 0);
				Integer otherParsed = otherParts.size() >= 2 ? StringsKt.toIntOrNull((String) otherParts.get(0)) : null;
				int otherHour = otherParsed != null ? otherParsed : 0;
				return ComparisonsKt.compareValues(intValue, otherParts.size() >= 2 && otherHour < 12 ? otherHour + 24 : otherHour);
		}
	}

	public SortComparator(int kind) {
		this.mode = kind;
	}
}
