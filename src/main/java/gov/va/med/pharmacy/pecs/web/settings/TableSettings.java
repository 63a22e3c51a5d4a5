package gov.va.med.pharmacy.pecs.web.settings;

import gov.va.med.pharmacy.pecs.metadata.UserModifiableFieldMetadataDTO;

import java.util.ArrayList;

import javax.validation.Valid;

public class TableSettings {

    private String tableName;
    private ArrayList<String> configurableTables;
    @Valid
    private ArrayList<UserModifiableFieldMetadataDTO> configColumns;

    /**
     * @return the tableName
     */
    public String getTableName() {
        return tableName;
    }

    /**
     * @param tableName
     *            the tableName to set
     */
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /**
     * @return the configurableTables
     */
    public ArrayList<String> getConfigurableTables() {
        return configurableTables;
    }

    /**
     * @param configurableTables
     *            the configurableTables to set
     */
    public void setConfigurableTables(ArrayList<String> configurableTables) {
        this.configurableTables = configurableTables;
    }

    /**
     * @return the configColumns
     */
    public ArrayList<UserModifiableFieldMetadataDTO> getConfigColumns() {
        return configColumns;
    }

    /**
     * @param configColumns
     *            the configColumns to set
     */
    public void setConfigColumns(
            ArrayList<UserModifiableFieldMetadataDTO> configColumns) {
        this.configColumns = configColumns;
    }
}
