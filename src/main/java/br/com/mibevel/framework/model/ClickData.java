/*
 * Records a click on an object for JSON serialisation: the clicked object's id and a type string.
 * The nested Types enum supplies the lowercase type names. Type is stored as a plain String, so
 * the enum's toString is what turns a constant into the value sent.
 */
package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClickData {

    @SerializedName("ObjectId")
    @Expose
    private String ObjectId;
    @SerializedName("Type")
    @Expose
    private String Type;

    /**
     * Each constant carries its lowercase name, which toString returns, so Types.banner.toString()
     * gives "banner".
     */
    public enum Types{
        banner("banner"),
        push("push");

        private final String name;

        Types(String value){
            this.name = value;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Takes the type as a String, so any value is accepted, not only the Types names.
     */
    public ClickData(String objectId, String type){
        this.ObjectId = objectId;
        this.Type = type;
    }

    /**
     * A no-argument constructor for Gson and for callers that use the setters.
     */
    public ClickData(){

    }

    /**
     * 
     * @return
     *     The ObjectId
     */
    public String getObjectId() {
        return ObjectId;
    }

    /**
     * 
     * @param ObjectId
     *     The ObjectId
     */
    public void setObjectId(String ObjectId) {
        this.ObjectId = ObjectId;
    }

    /**
     * 
     * @return
     *     The Type
     */
    public String getType() {
        return Type;
    }

    /**
     * 
     * @param Type
     *     The Type
     */
    public void setType(String Type) {
        this.Type = Type;
    }

}
