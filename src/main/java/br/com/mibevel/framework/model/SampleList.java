package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/***
 * A list of ids to set the free samples.
 */
public class SampleList {

	/***
	 * The free sample ids.
	 */
	@Expose
	@SerializedName("Ids")
	private List<String> Ids = new ArrayList<>();

	public List<String> getIds() {
		return Ids;
	}

	public void setIds(List<String> ids) {
		Ids = ids;
	}

	/***
	 * Adds a free sample to the list of free samples.
	 * @param id - id of the sample.
	 */
	public void addSample(String id){
		// Duplicates and null are added as given.
		getIds().add(id);
	}

	/***
	 * Removes a sample from the list of free samples.
	 * @param id - id of the sample.
	 */
	public void removeSample(String id){

		// Removes only the first match and then stops. With Ids [a, b, a], removeSample("a")
		// leaves [b, a]. A null id throws a NullPointerException.
		for (int i = 0; i < getIds().size() ; i++) {

			if(id.equals(getIds().get(i))){
				getIds().remove(i);
				break;
			}

		}

	}

}
