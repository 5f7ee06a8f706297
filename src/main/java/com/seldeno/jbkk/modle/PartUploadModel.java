/*
 * Pairs a num count with a part_id; the constructor sets both and nothing else.
 */
package com.seldeno.jbkk.modle;

public class PartUploadModel {

    public int num;
    public String part_id;

    public PartUploadModel(int num, String part_id) {
        this.num = num;
        this.part_id = part_id;
    }
    
}
