-- Tables of the ODBC data source Events (event persisters), created when missing.
CREATE TABLE IF NOT EXISTS IDS (
	nextEventID INT,
	nextEventSourceTypeID INT
);
INSERT INTO IDS SELECT 1, 1 WHERE NOT EXISTS (SELECT * FROM IDS);
CREATE TABLE IF NOT EXISTS Events (
	ID INT PRIMARY KEY,
	description VARCHAR(4000),
	severity INT,
	timeOccurred INT,
	visibility INT,
	sourceId INT,
	annotation VARCHAR(65535),
	resolvedTime INT
);
CREATE TABLE IF NOT EXISTS EventSrcs (
	ID INT PRIMARY KEY,
	name VARCHAR(255),
	persister VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS MonitoredObjectEventSource (
	eventID INT PRIMARY KEY,
	networkObject VARCHAR(255),
	networkObjectType VARCHAR(255),
	explainParams VARBINARY(65535),
	eventAffectsVoiceNetwork BOOLEAN
);
CREATE TABLE IF NOT EXISTS EventMapItems (
	eventID INT,
	ItemType INT,
	ItemID INT,
	AssocType TINYINT
);
