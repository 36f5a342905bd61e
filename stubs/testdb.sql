-- The example's data for the Oracle stand-in (H2 in Oracle mode): table person, 25 rows.
DROP TABLE IF EXISTS person;
CREATE TABLE person (id INT PRIMARY KEY, name VARCHAR(20), age INT);
INSERT INTO person SELECT x, 'name' || x, 20 + MOD(x, 40) FROM SYSTEM_RANGE(1, 25);
