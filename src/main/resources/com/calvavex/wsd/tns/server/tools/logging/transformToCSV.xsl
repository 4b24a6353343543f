<?xml version="1.0" encoding="ISO-8859-1"?>
<!--
  Turns the XML that RRDHarness.export writes (csv: title, start, end, the data source names and
  the rrdtool xport body, its row times already converted to text) into the CSV file of
  RRDExporter: the title, start and end lines, a heading line, then one line a row, its time
  followed by one value a data source.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="text"/>

  <xsl:template match="/csv">
    <xsl:text>"</xsl:text><xsl:value-of select="title"/><xsl:text>"&#10;</xsl:text>
    <xsl:text>"</xsl:text><xsl:value-of select="start"/><xsl:text>"&#10;</xsl:text>
    <xsl:text>"</xsl:text><xsl:value-of select="end"/><xsl:text>"&#10;</xsl:text>
    <xsl:text>"Time"</xsl:text>
    <xsl:for-each select="dataSources/source">
      <xsl:text>,"</xsl:text><xsl:value-of select="."/><xsl:text>"</xsl:text>
    </xsl:for-each>
    <xsl:text>&#10;</xsl:text>
    <xsl:for-each select="xport/data/row">
      <xsl:text>"</xsl:text><xsl:value-of select="t"/><xsl:text>"</xsl:text>
      <xsl:for-each select="v">
        <xsl:text>,</xsl:text><xsl:value-of select="."/>
      </xsl:for-each>
      <xsl:text>&#10;</xsl:text>
    </xsl:for-each>
  </xsl:template>
</xsl:stylesheet>
