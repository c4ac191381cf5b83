/*
 * Chooses a picture size and a preview size with the same aspect ratio, each as close as possible
 * in height to a requested value. getCameraSize groups the preview sizes by ratio under each
 * picture size. It then picks the picture size nearest needPictureHeight among those with at least
 * one matching preview, and finally the nearest preview in that group. The result is the list
 * [picture, preview], or null when no pair exists.
 */
package cn.j.mirror.ui.pic;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class CameraSize {
	private CameraSizeComparator sizeComparator = new CameraSizeComparator();


	public List<Camera.Size> getCameraSize(List<Camera.Size> previewSize,
			List<Camera.Size> pictureSize, int needPictureHeight,
			int needPreviewHeight) {
		List<Camera.Size> result = null;
		if (previewSize.size() == 0 || pictureSize.size() == 0)
			return null;

		List<List<Camera.Size>> relatedSize = new ArrayList<List<Camera.Size>>(
				pictureSize.size());
		for (Camera.Size s : pictureSize) {
			List<Camera.Size> relate = getRelatedSize(s, previewSize);
			relatedSize.add(relate);
		}
		int pictureIdx = findPictureSize(pictureSize, relatedSize,
				needPictureHeight);
		// findPictureSize signals no match by returning pictureSize.size(), so this check catches
		// that value as well as negative ones.
		if (pictureIdx < 0 || pictureIdx >= pictureSize.size()) {
			return null;
		}

		int previewIdx = findPreviewSize(relatedSize, pictureIdx,
				needPreviewHeight);
		if (previewIdx < 0 || previewIdx >= relatedSize.get(pictureIdx).size())
			return null;
		result = new ArrayList<Camera.Size>(2);
		result.add(pictureSize.get(pictureIdx));
		result.add(relatedSize.get(pictureIdx).get(previewIdx));
		return result;
	}

	List<Camera.Size> getRelatedSize(Camera.Size s, List<Camera.Size> previewList) {
		List<Camera.Size> result = new ArrayList<Camera.Size>();
		for (Camera.Size i : previewList) {
			if (equalRate(s, i)) {
				result.add(i);
			}
		}
		return result;
	}

	int findPictureSize(List<Camera.Size> pictureList,
			List<List<Camera.Size>> relatedSize, int needHeight) {
		int result = 0;
		// Lists of different lengths also yield the out-of-range sentinel.
		if (pictureList.size() != relatedSize.size())
			result = pictureList.size();
		else {
			int minDiff = Integer.MAX_VALUE;
			result = pictureList.size();
			for (int i = 0; i < pictureList.size(); i++) {
				if (relatedSize.get(i) == null
						|| relatedSize.get(i).size() == 0)
					continue;
				// For needHeight 1080 and picture heights 720, 1080 and 1536, all with matches,
				// the diffs are 360, 0 and 456, so index 1 wins. On a tie the earlier index stays,
				// because the test is strict.
				int heightDiff = Math.abs(pictureList.get(i).height - needHeight);
				if (heightDiff < minDiff) {
					minDiff = heightDiff;
					result = i;
				}
			}
		}

		return result;
	}

	int findPreviewSize(List<List<Camera.Size>> relatedSize, int pictureIdx,
			int needHeight) {
		int result = 0;
		if (pictureIdx >= relatedSize.size()) {
			result = -1;
		} else {
			List<Camera.Size> relatedList = relatedSize.get(pictureIdx);
			int minDiff = Integer.MAX_VALUE;
			// An empty related list leaves result equal to its size, 0, which the caller rejects.
			result = relatedList.size();
			for (int i = 0; i < relatedList.size(); i++) {
				int heightDiff = Math.abs(relatedList.get(i).height - needHeight);
				if (heightDiff < minDiff) {
					minDiff = heightDiff;
					result = i;
				}
			}
		}
		return result;
	}

	public boolean equalRate(Camera.Size s1, Camera.Size s2) {
		float r1 = (float) (s1.width) / s1.height;
		float r2 = (float) (s2.width) / s2.height;
		// Ratios within 0.01 count as equal. 1920x1080 and 1280x720 both give about 1.778, while
		// 640x480 gives 1.333.
		if (Math.abs(r1 - r2) < 0.01) {
			return true;
		} else
			return false;
	}

	public class CameraSizeComparator implements Comparator<Camera.Size> {
		public int compare(Camera.Size lhs, Camera.Size rhs) {
			// Orders by height descending: when the left size is taller the method returns -1, so
			// it sorts first.
			if (lhs.height == rhs.height) {
				return 0;
			} else if (lhs.height < rhs.height) {
				return 1;
			} else {
				return -1;
			}
		}
	}
}
